/* Stand-in for the CP server's (the host's) BPMA task intake: runs a BPMA command. This stand-in
 * only logs that the command arrived; it carries nothing out. Not the real server class. */
package com.brinera.cp.datasources.exploration.bpma;

import java.util.logging.Logger;

public class BPMATaskExecutor {

    private static final Logger LOGGER = Logger.getLogger(BPMATaskExecutor.class.getName());

    private final BPMATaskCommand command;

    public BPMATaskExecutor(BPMATaskCommand command) {
        this.command = command;
    }

    public void start() {
        LOGGER.info("BPMA command received, not carried out (stand-in): " + command);
    }
}
