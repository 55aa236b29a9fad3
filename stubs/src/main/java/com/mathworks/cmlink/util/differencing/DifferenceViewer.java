// Stand-in for the host's viewer of two file versions: the plug-in only uses it as a type.
package com.mathworks.cmlink.util.differencing;

public interface DifferenceViewer {
}
