/*
 * Stand-in for InstallAnywhere's ZGStandardDialog: a plain modal AWT dialog
 * with the text and one button.
 */
package com.zerog.awt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ZGStandardDialog extends Dialog
{
	private Button button = new Button("OK");
	private int lastButtonPressed = 0;

	public ZGStandardDialog(Frame frame, String text, String title)
	{
		super(frame, title, true);
		add(new Label(text), BorderLayout.CENTER);
		Panel buttons = new Panel();
		buttons.add(button);
		add(buttons, BorderLayout.SOUTH);
		button.addActionListener(e -> {
			lastButtonPressed = 1;
			setVisible(false);
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	public void setDefaultButtonLabel(String label)
	{
		button.setLabel(label);
	}

	public void show()
	{
		pack();
		setLocationRelativeTo(getOwner());
		super.show();
	}

	public int getLastButtonPressed()
	{
		return lastButtonPressed;
	}
}
