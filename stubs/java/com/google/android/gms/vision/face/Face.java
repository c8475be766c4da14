// Stand-in for Play services vision's Face: a detected face; never produced here. Not the real library.
package com.google.android.gms.vision.face;

public class Face {
}
