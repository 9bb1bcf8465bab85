// Stand-in for the PlayerBox library's media source kinds.
package com.alirezamh.android.playerbox.models;

public enum MediaType {
    URL
}
