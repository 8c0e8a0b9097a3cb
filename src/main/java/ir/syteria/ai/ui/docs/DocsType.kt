package ir.syteria.ai.ui.docs

enum class DocsType { IMAGE, VIDEO, VOICE }
