/*
 * Declares one no-argument callback, LoadValues, for implementers to define.
 */
package ethernet;

public interface Refreshable 
{
   public void LoadValues();
}
