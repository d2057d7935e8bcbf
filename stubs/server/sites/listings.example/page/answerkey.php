<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>Answer Key</title></head><body>
<h1>Answer Key</h1>
<ul>
<li><a href="/answerkey/ssc-chsl-2026.php">SSC CHSL 2026 Answer Key</a></li>
<li><a href="https://listings.example/answerkey/up-police-2026.php">UP Police Constable 2026 Answer Key</a></li>
<li><a href="/answerkey/ctet-jan-2026.php">CTET January 2026 Answer Key</a></li>
<li><a href="/answerkey/rrb-group-d-2026.php">RRB Group D 2026 Answer Key</a></li>
<li><a href="https://listings.example/answerkey/ssc-gd-2026.php">SSC GD Constable 2026 Answer Key</a></li>
</ul>
<p>Stand-in page for tests.</p>
</body></html>
