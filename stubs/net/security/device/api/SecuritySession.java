// Stand-in for Aliyun device security's SecuritySession: a result code and a session token.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
