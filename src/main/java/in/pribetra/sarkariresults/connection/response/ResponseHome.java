/*
 * Gson fills this from the home reply. Keys missing from the JSON leave these defaults, so the
 * lists start empty.
 */
package in.pribetra.sarkariresults.connection.response;

import in.pribetra.sarkariresults.model.News;
import in.pribetra.sarkariresults.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseHome implements Serializable {
    public String status = "";
    public List<News> featured = new ArrayList<>();
    public List<Topic> topic = new ArrayList<>();
}
