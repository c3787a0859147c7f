/*
 * Registers a user through TimedKeyCommand, passing "20" as the first argument.
 */
package com.dorsario.lock.command;

public class RegisterUserCommand extends TimedKeyCommand {
    public RegisterUserCommand(String index, String secret) {
        super("20", index, secret);
    }
}
