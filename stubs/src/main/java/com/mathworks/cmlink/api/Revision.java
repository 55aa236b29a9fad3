// Stand-in for the host's source-control revision: only the members the plug-in calls, and what a revision log shows.
package com.mathworks.cmlink.api;

import java.util.Date;

public interface Revision {

    String getStringRepresentation();

    String getAuthor();

    Date getDate();

    String getMessage();
}
