// Stand-in for the host's internal per-file state: a FileState, no members of its own in use.
package com.mathworks.cmlink.util.internalapi;

import com.mathworks.cmlink.api.FileState;

public interface InternalFileState extends FileState {
}
