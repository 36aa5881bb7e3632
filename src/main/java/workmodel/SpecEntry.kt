package workmodel

/** The message-center entry a list fragment was opened for. */
public class SpecEntry
