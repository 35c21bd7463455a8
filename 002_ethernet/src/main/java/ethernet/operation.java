/*
 * Callback contract for a wait dialog: work, follow-up, result texts.
 */
package ethernet;

public interface operation {
  public boolean operate();

  public void postOperate();

  public String getSuccessString();

  public String getFailString();
}
