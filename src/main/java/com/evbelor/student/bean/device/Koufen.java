package com.evbelor.student.bean.device;

import java.io.Serializable;

/**
 * The deduction item an ExamDetail refers to; the app reads none of its fields.
 */
public class Koufen implements Serializable {
}
