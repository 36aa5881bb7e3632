package com.orange.meditel.mediteletmoi.activity;

/** The base of the recharge and scratch-card screens: a BaseFragment (header, menu button, back). */
public class MeditelFragment extends BaseFragment {
}
