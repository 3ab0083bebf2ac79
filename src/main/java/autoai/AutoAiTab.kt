package autoai

typealias AutoAiTab = tools.AutoAiTab
