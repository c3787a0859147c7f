/*
 * Registers a card through TimedKeyCommand, passing "18" as the first argument.
 */
package com.dorsario.lock.command;

public class RegisterCardCommand extends TimedKeyCommand {

    public RegisterCardCommand(String index, String secret) {
        super("18", index, secret);
    }
}
