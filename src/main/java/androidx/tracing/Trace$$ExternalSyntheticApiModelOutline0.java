/*
 * Static helpers that each wrap one Android or library call, such as a constructor, a field write
 * or a method call, so a caller reaches it through a single static method. The methods keep no
 * state and do not call each other, and they need no call order. Both no-argument void methods
 * have empty bodies and do nothing.
 */
package androidx.tracing;

import android.app.Notification;
import android.media.session.MediaSessionManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

public final /* synthetic */ class Trace$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * The arguments go, in order, to the package name, pid and uid of the remote user.
     */
    public static /* synthetic */ MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    /**
     * The int is the key's purposes bit mask, for example PURPOSE_ENCRYPT | PURPOSE_DECRYPT, and
     * the string is its keystore alias.
     */
    public static /* synthetic */ KeyGenParameterSpec.Builder m(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }

    public static /* synthetic */ WindowInsets m(DrawerLayout drawerLayout) {
        return drawerLayout.getRootWindowInsets();
    }

    public static /* synthetic */ AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * The loader looks for classes in the dex path str before it asks the parent loader.
     */
    public static /* synthetic */ DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static /* synthetic */ void m_2() {
    }

    /**
     * The caller's array is stored by reference, so later changes to it are seen through
     * editorInfo.
     */
    public static /* synthetic */ void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    /**
     * Turns the app bar's keyboard navigation cluster flag on or off.
     */
    public static /* synthetic */ void m(AppBarLayout appBarLayout, boolean z) {
        appBarLayout.setKeyboardNavigationCluster(z);
    }

    public static /* synthetic */ void m$1() {
    }
}
