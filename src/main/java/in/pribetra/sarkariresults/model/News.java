/*
 * One news item as Gson reads it; AdapterHome shows its title.
 */
package in.pribetra.sarkariresults.model;

import java.io.Serializable;

public class News implements Serializable {
    public String title = "";
    public String url = "";
}
