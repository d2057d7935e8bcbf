/*
 * Gson target for the topics reply. A missing count_total stays -1, and a missing topics list
 * stays empty.
 */
package in.pribetra.sarkariresults.connection.response;

import in.pribetra.sarkariresults.model.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseTopic implements Serializable {
    public String status = "";
    public int count_total = -1;
    public List<Topic> topics = new ArrayList<>();
}
