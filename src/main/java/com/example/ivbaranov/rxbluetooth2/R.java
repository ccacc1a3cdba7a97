package com.example.ivbaranov.rxbluetooth2;

public final class R {
    private R() {
    }
}
