/*
 * Shows a full-screen dialog with no title bar and a transparent background that holds the
 * layout_loading view. Its loading_ic image spins with rotate_anim from the moment the dialog is
 * created. The image is kept in a field so that onDestroy can stop the animation before the
 * fragment is torn down.
 */
package com.elvirix.lich2016.vannien.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elvirix.lich2016.vannien.R;

public class LoadingDialog extends DialogFragment {
    public ImageView img;
    public Animation anim;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());

        // Window features must be requested before the content is set, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //Nhớ để dòng này trước setContentView() nha
        dialog.setContentView(R.layout.layout_loading);// my custom layout
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Kept in a field so onDestroy can reach the same view and clear its animation.
        img = dialog.findViewById(R.id.loading_ic);

        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        img.startAnimation(anim);

        dialog.show();
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Stops the rotation started in onCreateDialog before the superclass tears the fragment
        // down.
        img.clearAnimation();
        super.onDestroy();
    }
}
