package com.calsalio.room.ui;

import android.widget.Toast;

/**
 * Shows a short toast; meant to run on the UI thread.
 */
class RoomManagerActivity$2 implements Runnable {
    final RoomManagerActivity activity;
    final String message;

    RoomManagerActivity$2(RoomManagerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        Toast.makeText(this.activity, this.message, 0).show();
    }
}
