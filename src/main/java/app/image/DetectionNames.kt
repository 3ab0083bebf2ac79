package app.image

/** The text and wire detections name the app's dependencies so. */
typealias DetectionRepository = AppDependencies

/** The object scan names the area order so. */
typealias DetectedObjectComparator = DetectObjectAreaComparator
