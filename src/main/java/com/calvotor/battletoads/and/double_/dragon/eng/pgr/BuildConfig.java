package com.calvotor.battletoads.and.double_.dragon.eng.pgr;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
