/*
 * A full-screen fragment dialog that shows the latest version and change log from the static
 * fields of QueryUtils, read once when its view is built. The update button opens the store page
 * and closes the dialog; the close button only closes it.
 */
package in.pribetra.sarkariresults.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import in.pribetra.sarkariresults.R;

/**
 * Full-screen dialog telling of the newer version on the store, with its change log.
 */
public class UpdateAppDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_app, container, false);
        ((TextView) view.findViewById(R.id.latest_version)).setText(QueryUtils.latestVersion);
        ((TextView) view.findViewById(R.id.change_log)).setText(QueryUtils.changeLog);
        view.findViewById(R.id.bt_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QueryUtils.PLAY_STORE_URL)));
                dismiss();
            }
        });
        view.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
