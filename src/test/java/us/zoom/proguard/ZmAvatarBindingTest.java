/*
 * Inflates the avatar binding into a parent and checks that the inflated root is the parent's
 * child, that the root is itself the avatar view carrying the avatar id, and that bind on that
 * root finds the same view.
 */
package us.zoom.proguard;

import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.videomeetings.R;

@RunWith(RobolectricTestRunner.class)
public class ZmAvatarBindingTest {

    @Test
    public void inflateAttachesTheAvatarLayoutAndBindWrapsIt() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        ZmAvatarBinding binding = ZmAvatarBinding.inflate(LayoutInflater.from(parent.getContext()), parent, true);

        // With attachToParent true, inflate adds the root to the empty parent, so it is child 0.
        assertSame(parent.getChildAt(0), binding.getRoot());
        assertSame(binding.getRoot(), binding.avatar);
        assertSame(binding.avatar, parent.getChildAt(0).findViewById(R.id.avatar));
        assertSame(binding.getRoot(), ZmAvatarBinding.bind(binding.getRoot()).avatar);
    }
}
