// Stand-in for Umeng social's error type (the stand-in never raises it).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
