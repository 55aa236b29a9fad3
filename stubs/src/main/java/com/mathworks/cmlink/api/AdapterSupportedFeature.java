// Stand-in for the host's source-control adapter feature flags: only the constants the plug-in uses.
package com.mathworks.cmlink.api;

public enum AdapterSupportedFeature {
    ALTERNATE_UPDATE,
    CUSTOM_COMMIT_COMMENT_DIALOG,
    EXPORT,
    FOLDERS_NOT_STORED,
    GET_CONFLICT_REVISION,
    LATEST_REVISION,
    LIST_REVISIONS,
    LOCK,
    SINGLE_FILE_COMMITS_NOT_POSSIBLE
}
