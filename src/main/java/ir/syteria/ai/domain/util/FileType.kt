package ir.syteria.ai.domain.util

enum class FileType { IMAGE, VIDEO, AUDIO }
