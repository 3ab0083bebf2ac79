package editor

/** The object scan's result is the one auto-AI result class. */
typealias ScanResult = detection.DetectionResult
