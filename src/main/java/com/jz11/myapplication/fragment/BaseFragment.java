/*
 * Common fragment superclass. TAG is taken from the runtime class, so each subclass logs under its
 * own name, not BaseFragment's.
 */
package com.jz11.myapplication.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the page fragments; gives each a log tag named after its class.
 */
public class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
}
