// Stand-in for RxPermissions 2 (on the served RxJava 2): checks runtime permissions and requests the missing ones through a headless fragment.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** One Permission per requested name, in the given order, once the user has answered. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            // Below Android M this stub still reads checkSelfPermission for each name, so a
            // permission missing from the manifest comes out as not granted. RxPermissions reports
            // every permission as granted on those versions.
            if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                emit(emitter, permissions, new HashMap<>());
            } else {
                fragment().request(missing.toArray(new String[0]), answers -> emit(emitter, permissions, answers));
            }
        });
    }

    /** answers holds the user's grant results; other names are checked again. */
    private void emit(ObservableEmitter<Permission> emitter, String[] permissions, Map<String, Boolean> answers) {
        for (String name : permissions) {
            Boolean answer = answers.get(name);
            boolean granted = answer != null ? answer
                    : ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        emitter.onComplete();
    }

    private RxPermissionsFragment fragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RxPermissionsFragment fragment = (RxPermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** Headless fragment that asks the system and waits for onRequestPermissionsResult. */
    public static class RxPermissionsFragment extends Fragment {

        interface OnResult {
            void onResult(Map<String, Boolean> answers);
        }

        private final SparseArray<OnResult> pending = new SparseArray<>();
        private int nextCode = 1;

        void request(String[] permissions, OnResult onResult) {
            int code = nextCode++ & 0xff;
            pending.put(code, onResult);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            OnResult onResult = pending.get(requestCode);
            pending.remove(requestCode);
            if (onResult != null) {
                Map<String, Boolean> answers = new HashMap<>();
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    answers.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
                onResult.onResult(answers);
            }
        }
    }
}
