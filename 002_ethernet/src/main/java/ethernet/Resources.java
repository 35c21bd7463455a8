/*
 * Keeps the message bundle and locale in static fields behind a lazily created singleton and looks
 * strings up by key. getResourceBundle loads the bundle with the locale that is current at that
 * call, so a later setLocale changes nothing until getResourceBundle is called again.
 */
package ethernet;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Resources
{
    private static Resources instanceRes = null;
    private static Locale CurrentLocale;
    private static PropertyResourceBundle res;

    public static Resources getResource() 
    {
        if (instanceRes == null) 
        {
            instanceRes = new Resources();
            CurrentLocale = Locale.getDefault();
        }
        return instanceRes;
    }

    //-------------------------------------------------------------------------------
    public void setLocale(Locale lang) 
    {
        // Creating the instance first stops a later lazy getResource from resetting the chosen
        // locale to the default.
        getResource();
        CurrentLocale = lang;
    }

    //-------------------------------------------------------------------------------
    public Locale getLocale() 
    {
        getResource();
        return CurrentLocale;
    }

    //-------------------------------------------------------------------------------
    public void getResourceBundle(String baseName) 
    {
        try 
        {
            // If the bundle is missing, res keeps its previous value, which is null if no bundle
            // was ever loaded.
            res = (PropertyResourceBundle) ResourceBundle.getBundle(baseName, getLocale());
        } 
        catch (MissingResourceException e) 
        {
        }
    }

    //-------------------------------------------------------------------------------
    public static String getString(String key) 
    {
        String desc = null;
        try 
        {
            desc = res.getString(key);
        } 
        catch (Exception e) 
        {
            // Reached for a null bundle or a missing key alike.
            desc = "****************************";
        }
        return desc;
    }

    //-------------------------------------------------------------------------------
    private Resources()  { }        ;

}
