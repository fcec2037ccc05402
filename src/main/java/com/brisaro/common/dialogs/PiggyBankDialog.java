package com.brisaro.common.dialogs;

/**
 * The piggy bank's dialog. No job here opens it; MysteryBoxDialog takes its log tag from its name.
 */
public class PiggyBankDialog {
}
