// Stand-in for PickImage's PickImageDialog (com.vansuita.pickimage.dialog), which no registry here
// serves: a plain dialog with a camera and a gallery button. The gallery one lets the user pick an
// image file (ACTION_GET_CONTENT), the camera one takes a photo (ACTION_IMAGE_CAPTURE, which hands
// back a small bitmap); the bitmap goes to the listener and the dialog closes.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.IOException;
import java.io.InputStream;

public class PickImageDialog extends DialogFragment {
    private PickSetup setup = new PickSetup();
    private IPickResult onPickResult;
    private final ActivityResultLauncher<Intent> picker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPicked);

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog show(FragmentManager manager) {
        show(manager, PickImageDialog.class.getSimpleName());
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(setup.getBackgroundColor());
        root.setPadding(pad, pad, pad, pad);

        TextView title = text("Pilih gambar", setup.getTitleColor(), pad);
        title.setTextSize(18);
        root.addView(title);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(setup.getButtonOrientation());
        // The camera intent carries no output uri, so the camera app hands back only a small
        // thumbnail in the "data" extra; PickImage itself has the photo saved to a file and hands
        // it on at full size.
        buttons.addView(button("Kamera", setup.getCameraIcon(), new Intent(MediaStore.ACTION_IMAGE_CAPTURE), pad));
        buttons.addView(button("Galeri", setup.getGalleryIcon(),
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE), pad));
        root.addView(buttons);

        TextView cancel = text("Batal", setup.getCancelTextColor(), pad);
        cancel.setGravity(Gravity.END);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        return root;
    }

    private TextView text(String text, int color, int pad) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        return view;
    }

    private TextView button(String label, int icon, final Intent intent, int pad) {
        TextView button = text(label, setup.getButtonTextColor(), pad);
        button.setGravity(Gravity.CENTER);
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setOnClickListener(v -> picker.launch(intent));
        return button;
    }

    /** A picked file is decoded from its uri; a photo comes as the bitmap in the "data" extra. */
    private void onPicked(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled pick, or an image that cannot be decoded, returns here without calling the
        // listener and leaves the dialog open, whereas PickImage reports failures through a
        // PickResult whose getError is set.
        if (result.getResultCode() != Activity.RESULT_OK || data == null) return;
        Bitmap bitmap = null;
        if (data.getData() != null) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) return;
        dismiss();
        if (onPickResult != null) onPickResult.onPickResult(new PickResult(bitmap));
    }
}
