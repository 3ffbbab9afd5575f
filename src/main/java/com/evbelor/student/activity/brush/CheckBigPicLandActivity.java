/*
 * Same image viewer under a separate activity class that adds no behaviour.
 */
package com.evbelor.student.activity.brush;

public class CheckBigPicLandActivity extends CheckBigPicActivity {
}
