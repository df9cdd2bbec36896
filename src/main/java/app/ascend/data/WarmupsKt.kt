package app.ascend.data
