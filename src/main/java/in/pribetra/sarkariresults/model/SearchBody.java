/*
 * Body that Gson writes as JSON for the news request, with its three int fields becoming the keys.
 */
package in.pribetra.sarkariresults.model;

import java.io.Serializable;

public class SearchBody implements Serializable {
    public int page;
    public int count;
    public int feature;

    public SearchBody(int page, int count, int feature) {
        this.page = page;
        this.count = count;
        this.feature = feature;
    }
}
