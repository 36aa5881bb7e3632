package app.flags

/** The control-group settings of a flag. */
class ControlOptions
