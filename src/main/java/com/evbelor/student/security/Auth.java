package com.evbelor.student.security;

/**
 * Password of the local question database.
 */
public class Auth {

    public static String getFeeSqlitePwdSys() {
        return "evbelor_student_db";
    }
}
