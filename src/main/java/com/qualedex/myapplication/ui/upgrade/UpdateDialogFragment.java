/*
 * Shows the new version and its remark in a custom dialog layout and reports the user's choice to
 * an UpdateListener. newInstance stores version, remark and the force flag in the arguments,
 * onCreate reads them back, and onCreateView hides the cancel button for forced updates. The
 * update button proceeds only when external storage write permission is held; otherwise it
 * requests the permission and leaves the dialog open.
 */
package com.qualedex.myapplication.ui.upgrade;

import android.Manifest;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.qualedex.component.util.PermissionUtils;
import com.qualedex.myapplication.R;

public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    private String version;
    private String downloadUrl;
    private String remark;
    private boolean forceUpdate;
    private UpdateListener listener;

    /**
     * Use this rather than the constructor: the values go into the arguments Bundle, which
     * onCreate reads back under the same keys.
     */
    public static UpdateDialogFragment newInstance(String version, String remark, boolean forceUpdate) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("version", version);
        bundle.putString("update_remark", remark);
        bundle.putBoolean("update_force", forceUpdate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        version = getArguments().getString("version");
        downloadUrl = getArguments().getString("update_download");
        remark = getArguments().getString("update_remark");
        forceUpdate = getArguments().getBoolean("update_force");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes the inflate;
        // back and outside taps are blocked here as well.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(R.layout.dialog_update, container);
        TextView titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView messageText = (TextView) view.findViewById(R.id.tv_dialog_message);
        Button negativeButton = (Button) view.findViewById(R.id.btn_dialog_negative);
        View dividerLine = view.findViewById(R.id.dialog_line);
        Button positiveButton = (Button) view.findViewById(R.id.btn_dialog_positive);

        // A forced update offers only the positive button, which switches to the single-button
        // background once its neighbour and divider are gone.
        if (forceUpdate) {
            dividerLine.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(R.drawable.dialog_btn_single_bg);
        }

        titleText.setText("有新版本：" + version);
        messageText.setText(remark);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        return view;
    }

    /**
     * The listener is optional; each branch that calls it dismisses the dialog first.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_negative:
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.btn_dialog_positive:
                // Without permission the dialog stays open and onUpdate is not called; the request
                // goes through the host activity with request code 20001.
                if(PermissionUtils.hasPermissions(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dismiss();
                    if (listener != null) {
                        listener.onUpdate();
                    }
                } else {
                    PermissionUtils.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            20001);
                }
                break;
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Set by the caller; onUpdate follows a permitted tap on the positive button, onCancel a tap
     * on the negative one.
     */
    public interface UpdateListener {
        void onUpdate();

        void onCancel();
    }

}
