/*
 * Title and url pair. Gson stores its private fields by name in the saved-jobs JSON, so renaming
 * mTitle or mUrl breaks lists saved earlier.
 */
package in.pribetra.sarkariresults.model;

public class Job {

    private String mTitle;
    private String mUrl;

    public Job(String title, String url) {
        mTitle = title;
        mUrl = url;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmUrl() {
        return mUrl;
    }
}
