/*
 * Stand-in for RxPermissions (not served): emits granted for what the app holds and asks the
 * rest from the activity; a headless fragment receives the answer and emits it.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * Unlike the library, which answers granted for every permission below Android 6 and keeps one
     * headless fragment for all requests, this stub always calls checkSelfPermission and adds a
     * new fragment for each subscription, removed once answered.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Permission>() {
            @Override
            public void subscribe(ObservableEmitter<Permission> emitter) {
                List<String> ask = new ArrayList<String>();
                for (String permission : permissions) {
                    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        emitter.onNext(new Permission(permission, true, false));
                    } else {
                        ask.add(permission);
                    }
                }
                if (ask.isEmpty()) {
                    emitter.onComplete();
                    return;
                }
                PermissionsFragment fragment = new PermissionsFragment();
                fragment.emitter = emitter;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
                fragment.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            }
        });
    }

    public static class PermissionsFragment extends Fragment {

        ObservableEmitter<Permission> emitter;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(permissions[i], granted,
                        !granted && getActivity().shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
