package com.landavio.bluetooth;

public final class R {
    private R() {
    }
}
