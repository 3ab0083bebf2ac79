package tool

typealias AutoAiTab = tools.AutoAiTab
typealias EditTool = tools.EditTool
