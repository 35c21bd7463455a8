/*
 * Picks the command and resources for the single supported command type, Ethernet. It creates a
 * new ETHCommand on each call, returns the GUI version string and loads the BridgeMon resource
 * bundle.
 */
package ethernet;

import EthApi.ETHCommand;

public class CommandFactory
{
    //The types of Commands
    public static final int CT_ETHERNET = 0;
    //The command type
    public static int CommandType = CT_ETHERNET;
    //The Resources
    private static Resources RS = Resources.getResource();
    //The Gui versions
    private static final String GuiVersionStr   = "2.4.7";
    
    /*******************************************************************
     *
     * CreateCommand
     *
     *******************************************************************/
    public static ETHCommand CreateCommand()
    {
	ETHCommand res = null;
	// CommandType is public and writable; any value other than CT_ETHERNET leaves res null, and
	// that null is returned to the caller.
	switch(CommandType)
	    {
	    case(CT_ETHERNET):
	    	res = new ETHCommand();
	    	break;
	    }
	return res;
    }

    /*******************************************************************
     *
     * getGuiVersion
     *
     *******************************************************************/
    public static String getGuiVersion()
    {
	String res = null;
	switch(CommandType)
	    {
	    case(CT_ETHERNET):
	    	res = GuiVersionStr;
	    	break;
	    }
	return res;
    }


    /*******************************************************************
     *
     * setResource
     *
     *******************************************************************/
    public static void setResource()
    {
	switch(CommandType)
	    {
	    case(CT_ETHERNET):
	    	// RS is fetched once when the class loads and reused here.
	    	RS.getResourceBundle("BridgeMon");
	    	break;
	    }  
    }
}
