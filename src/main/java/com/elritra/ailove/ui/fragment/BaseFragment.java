package com.elritra.ailove.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * A new fragment of the given class with an empty, non-null arguments Bundle, which callers
     * fill through getArguments().
     */
    public static <T extends BaseFragment> T newInstance(Class<T> cls) {
        try {
            T fragment = cls.newInstance();
            fragment.setArguments(new Bundle());
            return fragment;
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("无法创建 " + cls.getName(), e);
        }
    }
}
