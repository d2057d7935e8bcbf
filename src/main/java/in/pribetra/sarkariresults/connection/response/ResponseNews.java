/*
 * Gson target for the news reply. A missing count_total stays -1, and a missing news list stays
 * empty.
 */
package in.pribetra.sarkariresults.connection.response;

import in.pribetra.sarkariresults.model.News;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseNews implements Serializable {
    public String status = "";
    public int count_total = -1;
    public List<News> news = new ArrayList<>();
}
