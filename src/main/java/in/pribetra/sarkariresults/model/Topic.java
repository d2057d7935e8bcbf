/*
 * One topic as Gson reads it; the adapters show its name.
 */
package in.pribetra.sarkariresults.model;

import java.io.Serializable;

public class Topic implements Serializable {
    public String name = "";
}
