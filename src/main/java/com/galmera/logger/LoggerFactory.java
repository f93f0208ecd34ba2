package com.galmera.logger;

/**
 * Holds the logger every class writes through. It starts as an AndroidLogger, so receivers and
 * utilities that run without the main screen can log too.
 */
public class LoggerFactory
{
    public static AndroidLogger logger = new AndroidLogger();

    public static void setLogger(AndroidLogger newLogger)
    {
        logger = newLogger;
    }
}
