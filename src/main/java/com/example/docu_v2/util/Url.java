package com.example.docu_v2.util;

/**
 * Every endpoint is mainUrl plus a path starting with "/". HistoryPdfUrl ends with "/", so callers
 * append the identifier directly. approvalUpdateUrl is the one ApprovalAdapter posts to.
 */
public class Url {
    // Main Url for all API; the system property docu.url replaces it
    public static final String mainUrl = System.getProperty("docu.url", "https://app.example/vendor1/api");

    // Url For login
    public static final String loginUrl = mainUrl + "/login";
    public static final String logoutUrl = mainUrl + "/logout";

    public static final String changePassUrl = mainUrl + "/user/update-password";

    // Url Untuk List User
    public static final String userUrl = mainUrl + "/all-user";

    // Url untuk unit
    public static final String unitUrl = mainUrl + "/all-unit";

    // Url untuk History
    public static final String HistoryUrl = mainUrl + "/history";

    // Url untuk Delete History
    public static final String HistoryDeleteUrl = mainUrl + "/delete-history";

    // Url untuk Print PDF
    public static final String HistoryPdfUrl = mainUrl + "/pdf/";

    // Url Untuk Location
    public static final String locationUrl = mainUrl + "/all-location";

    // Url untuk SWP
    public static final String SwpUrl = mainUrl + "/swp";

    // Url untuk STBM
    public static final String StbmUrl = mainUrl + "/stbm";

    // Url Untuk list service
    public static final String ChecklistDataUrl = mainUrl + "/all-form";

    // Untuk Task Shift
    public static final String shiftUrl = mainUrl + "/shifts";

    // Untuk Get Role By PMM
    public static final String rolePmmUrl = mainUrl + "/get-pmm-role";

    // Untuk Post Start Form
    public static final String qaStore = mainUrl + "/qa-store";

    // Untuk Get Question and Answer
    public static final String qnaUrl = mainUrl + "/get-qa";

    // Untuk Get Finished Form Daily (Status)
    public static final String statusDailyUrl = mainUrl + "/get-daily-status";

    // Untuk Get data Checklist
    public static final String ChecklistDailyUrl = mainUrl + "/all-checklist";

    // Untuk Get Data Approval
    public static final String approvalUrl = mainUrl + "/all-approval";

    // Untuk Get Data Needs
    public static final String needsUrl = mainUrl + "/all-needs";

    // Untuk Perbarui Status User
    public static final String approvalUpdateUrl = mainUrl + "/update-approval";

    // Untuk Pengecekan Token
    public static final String checkToken = mainUrl + "/check-token";
}
