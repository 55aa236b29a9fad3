// Stand-in for the host's code of the file browser's delete actions: only the members the plug-in calls.
package com.mathworks.mlwidgets.explorer.extensions.basic;

import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.matlab.api.explorer.StatusRunnable;
import com.mathworks.mlwidgets.explorer.util.MLFileSystemUtils;
import com.mathworks.mlwidgets.explorer.util.UiFileTransferType;

public class DeleteActionCode implements StatusRunnable<ActionInput> {

    private final UiFileTransferType fTransferType;

    public DeleteActionCode(final UiFileTransferType transferType) {
        fTransferType = transferType;
    }

    // Deletes the selected entries, permanently or to the recycle bin / trash.
    @Override
    public Status run(final ActionInput input) {
        MLFileSystemUtils.delete(input.getComponent(), fTransferType == UiFileTransferType.DELETE,
                input.getSelection(), null);
        return Status.COMPLETED;
    }
}
