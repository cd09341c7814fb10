/*
 * A view binding for a layout whose root is a single ImageView. inflate builds the view from
 * R.layout.zm_avatar and passes it to bind. bind casts the root and stores it as both rootView and
 * avatar, so the two fields always refer to the same ImageView.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import us.zoom.videomeetings.R;

public final class ZmAvatarBinding implements ViewBinding {
    @NonNull
    public final ImageView avatar;
    @NonNull
    private final ImageView rootView;

    private ZmAvatarBinding(@NonNull final ImageView rootView, @NonNull final ImageView avatar) {
        this.rootView = rootView;
        this.avatar = avatar;
    }

    @NonNull
    public ImageView getRootView() {
        return this.rootView;
    }

    /**
     * Returns the same ImageView, typed as View, to meet the ViewBinding contract.
     */
    @NonNull
    @Override
    public View getRoot() {
        return this.getRootView();
    }

    @NonNull
    public static ZmAvatarBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the new view is never attached to anything.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ZmAvatarBinding inflate(@NonNull final LayoutInflater layoutInflater, final ViewGroup parent, final boolean attachToParent) {
        // Inflate unattached so the binding always wraps the layout root; when attachToParent is true
        // it is added afterwards, which requires a non-null parent.
        final View inflate = layoutInflater.inflate(R.layout.zm_avatar, parent, false);
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ZmAvatarBinding bind(@NonNull final View view) {
        // A null view fails here with a NullPointerException naming rootView.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the root of the view is not an ImageView.
        final ImageView imageView = (ImageView)view;
        return new ZmAvatarBinding(imageView, imageView);
    }
}
