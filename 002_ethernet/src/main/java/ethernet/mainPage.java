package ethernet;

/**
 * Main window hooks. Pass the value from blockState back to unblockState to restore it.
 */
public interface mainPage {

  int blockState(); //return the current block status

  void unblockState(int blockState); //unblock mainPage buttons and menu items

  void updatePipe(byte TXPipe);

  void updatePanels(String connType,String enetStr,String atmStr, String ifName,boolean TXPipe,boolean RXPipe);

  void updateOperational(byte[] data,boolean DSL);

  void setDSLRatesText(int TXRate,int RXRate);
}
