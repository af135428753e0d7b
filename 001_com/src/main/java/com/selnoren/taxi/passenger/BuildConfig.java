package com.selnoren.taxi.passenger;

public final class BuildConfig {

}
