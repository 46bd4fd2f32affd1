/*
 * Holds one user row of the approval list. Every field but approve is final and set once in the
 * constructor. approve stores whatever string or null the caller gives, with no check against the
 * values listed below.
 */
package com.example.docu_v2.model;

/**
 * A user in the approval list. approve is null or "null" (pending), "1" (approved) or "0" (rejected).
 */
public class ApprovalModel {

    private final int id;
    private final String name, username, email, role;
    private String approve;

    public ApprovalModel(int id, String name, String username, String email, String role, String approve) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.email = email;
        this.role = role;
        this.approve = approve;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getUsername() { return username; }
    public String getEmail() { return email; }
    public String getRole() { return role; }
    public String getApprove() { return approve; }
    public void setApprove(String approve) { this.approve = approve; }
}
